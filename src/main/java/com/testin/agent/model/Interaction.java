/*
 * One user interaction: a name, an id that is a random UUID unless one is given, and its creation
 * time.
 */
package com.testin.agent.model;

import java.util.UUID;

public class Interaction {
	private final String name;
	private final String id;
	/**
	 * This is set when the object is built, so two interactions made in the same millisecond share
	 * a time.
	 */
	private final long time = System.currentTimeMillis();

	public Interaction(String name) {
		this(name, UUID.randomUUID().toString());
	}

	public Interaction(String name, String id) {
		this.name = name;
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public String getId() {
		return id;
	}

	public long getTime() {
		return time;
	}
}
