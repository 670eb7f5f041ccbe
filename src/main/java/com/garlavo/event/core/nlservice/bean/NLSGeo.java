package com.garlavo.event.core.nlservice.bean;

import java.io.Serializable;

/**
 * Geo section of the service config response; nothing reads its entries.
 */
public class NLSGeo implements Serializable {
}
