package com.amazonaws.ivs.broadcast.net;

/**
 * HTTP method for request.
 */
enum Method {
    /**
     * Standard HTTP request methods; the enum order is the ordinal others may rely on.
     */
    GET,    // retrieve information from a server
    POST,   // add information to a server
    PUT,    // modify information on a server
    PATCH,  // partially modify information on a server
    DELETE, // remove information from a server
}
