/* Part of the server replacement (stubs/): the addresses of issue 5's goods, cart, addresses and favourites. */
package com.calnevan.alliance.server;

class CartApi {
    static void install(MallServer s) {
    }
}
