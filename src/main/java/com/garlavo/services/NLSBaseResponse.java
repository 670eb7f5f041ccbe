/*
 * Empty common base type that the service answer classes extend.
 */
package com.garlavo.services;

public class NLSBaseResponse {
}
