/*
 * Empty class, with no fields or methods.
 */
package com.cyvora.mnjt.ad;

public class TopOnRewardVideo {
}
