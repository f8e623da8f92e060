package com.tendcloud.tenddata.game;

/**
 * One form parameter of an HttpRequest.
 */
final class RequestParam {

    final String name;
    final String value;

    RequestParam(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
