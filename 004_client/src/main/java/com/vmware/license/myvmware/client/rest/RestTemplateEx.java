/*
 * Lets the helper change the read timeout on whichever request factory a subclass installed in
 * RestTemplate.
 */
package com.vmware.license.myvmware.client.rest;

import org.springframework.web.client.RestTemplate;

/**
 * RestTemplate abstract class.
 */
abstract class RestTemplateEx extends RestTemplate {

    abstract void setReadTimeout(int timeout);

}
