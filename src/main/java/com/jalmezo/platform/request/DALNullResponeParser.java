package com.jalmezo.platform.request;

/**
 * Parser for requests whose reply carries nothing but code and msg (verification codes and
 * the like): mHttpEntity.object stays null.
 */
public class DALNullResponeParser extends DALHttpRequestParser {
}
