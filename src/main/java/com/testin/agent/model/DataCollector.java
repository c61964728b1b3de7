/*
 * An empty class: it declares no fields or methods.
 */
package com.testin.agent.model;

public class DataCollector {
}
