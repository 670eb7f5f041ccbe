package com.garlavo.event.core.nlservice.bean;

import java.io.Serializable;

/**
 * Cdn section of the service config response; nothing in it is read.
 */
public class NLSCdn implements Serializable {
}
