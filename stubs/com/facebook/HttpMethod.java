// Stand-in for the Facebook SDK 3.x HttpMethod (sign-in service, plain stand-in): the Graph request methods.
package com.facebook;

public enum HttpMethod {
    /**
     * Only GET here; the SDK's enum also has POST and DELETE.
     */
    GET
}
