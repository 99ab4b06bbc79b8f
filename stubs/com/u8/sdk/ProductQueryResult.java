// Stand-in for the U8SDK channel SDK: a product query's result, only named in U8InitListener.
package com.u8.sdk;

public class ProductQueryResult {
}
