/*
 * Empty base type shared by the personalize answers, itself a service answer.
 */
package com.garlavo.services.personalize.response;

import com.garlavo.services.NLSBaseResponse;

public class NLSPersonalizeResponse extends NLSBaseResponse {
}
