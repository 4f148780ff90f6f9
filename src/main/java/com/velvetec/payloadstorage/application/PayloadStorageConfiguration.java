/*
 * Dropwizard configuration bound from the config file by Jackson. It holds a list of group names
 * and a list of user maps, and startup validation rejects either one if it is empty.
 */
package com.velvetec.payloadstorage.application;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.dropwizard.Configuration;

import java.util.List;
import java.util.Map;

import org.hibernate.validator.constraints.NotEmpty;

public class PayloadStorageConfiguration extends Configuration {

    @NotEmpty
    private List<String> groups;

    /**
     * AuthenticateResource reads the user, password and group keys of each map.
     */
    @NotEmpty
    private List<Map> users;

    @JsonProperty
    public List getGroups() {
        return groups;
    }

    @JsonProperty
    public void setGroups(List<String> groups) {
        this.groups = groups;
    }

    @JsonProperty
    public List<Map> getUsers() {
        return users;
    }

    @JsonProperty
    public void setUsers(List<Map> users) {
        this.users = users;
    }
}
