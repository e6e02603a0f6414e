/*
 * Stand-in for the Tencent search SDK (com.tencent.lbssearch, not served by any registry): the base of its
 * results.
 */
package com.tencent.lbssearch.httpresponse;

public class BaseObject {
}
