package com.obletix.tenor.rest.dto;

/**
 * registershare's answer; its content is not read.
 */
public class TenorRegisterShareResponse {
}
