/*
 * Serializable bean type with no fields or methods of its own.
 */
package com.garlavo.services.bean;

import java.io.Serializable;

public class NLSCategory implements Serializable {
}
