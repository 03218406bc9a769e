package com.rentarix.icall.consult.bean;

import java.io.Serializable;

/**
 * Base of the beans the old API sends as JSON and the app passes in intents.
 */
public class Entity implements Serializable {

	private static final long serialVersionUID = 1L;
}
