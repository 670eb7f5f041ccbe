package com.garlavo.common.network.interceptor;

/**
 * The settings an interceptor works with.
 */
public interface InterceptorConfig {
}
