/*
 * Lets getValueOf look up any implementing enum's constant by its integer channel.
 */
package com.branozo.onesdk;

interface Encodable {
    public int getChannel();
}
