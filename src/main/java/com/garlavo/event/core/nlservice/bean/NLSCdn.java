package com.garlavo.event.core.nlservice.bean;

import java.io.Serializable;

/**
 * CDN section of the service config response; nothing reads its entries.
 */
public class NLSCdn implements Serializable {
}
