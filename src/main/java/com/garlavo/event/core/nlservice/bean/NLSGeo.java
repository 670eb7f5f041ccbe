package com.garlavo.event.core.nlservice.bean;

import java.io.Serializable;

/**
 * Geo section of the service config response; nothing in it is read.
 */
public class NLSGeo implements Serializable {
}
