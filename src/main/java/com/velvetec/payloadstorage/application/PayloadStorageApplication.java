/*
 * Dropwizard entry point for the payload-storage service. main hands the arguments to Dropwizard,
 * which loads the configuration and then calls run. run prints the configured groups, then builds
 * five REST resources: authentication, object, metadata, search and atomic create. Each resource
 * gets the same configuration instance, and each is registered with Jersey. Bootstrap setup adds
 * nothing.
 */
package com.velvetec.payloadstorage.application;

import com.velvetec.payloadstorage.endpoints.AtomicResource;
import com.velvetec.payloadstorage.endpoints.AuthenticateResource;
import com.velvetec.payloadstorage.endpoints.MetadataResource;
import com.velvetec.payloadstorage.endpoints.ObjectResource;
import com.velvetec.payloadstorage.endpoints.SearchResource;

import io.dropwizard.Application;
import io.dropwizard.setup.Bootstrap;
import io.dropwizard.setup.Environment;

import java.util.ArrayList;
import java.util.List;

public class PayloadStorageApplication extends Application<PayloadStorageConfiguration> {

	public static void main(String[] args) throws Exception {
		// Dropwizard's command dispatcher parses the arguments, and for the server command it
		// reads the configuration file and then calls run(configuration, environment).
		new PayloadStorageApplication().run(args);
	}

	@Override
	public String getName() {
		return "payload-storage";
	}

	@Override
	public void initialize(Bootstrap<PayloadStorageConfiguration> bootstrap) {
		// nothing to do yet
	}

	private List buildEndpoints(PayloadStorageConfiguration configuration, Environment environment) {

		final List endpoints = new ArrayList();

		endpoints.add(new AuthenticateResource(configuration));
		endpoints.add(new ObjectResource(configuration));
		endpoints.add(new MetadataResource(configuration));
		endpoints.add(new SearchResource(configuration));
		endpoints.add(new AtomicResource(configuration));

		return endpoints;
	}

	@Override
	public void run(PayloadStorageConfiguration configuration,
                    Environment environment) {

		System.out.println(configuration.getGroups());

		final List endpoints = this.buildEndpoints(configuration, environment);

		// The raw list holds the resources as Object, which Jersey's register accepts, and they
		// are registered in the order they were built.
		for (Object endpoint : endpoints) {
			environment.jersey().register(endpoint);
		}

	}

}
