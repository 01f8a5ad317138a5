/*
 * Enum of banner refresh intervals; its single value is HOURS_4.
 */
package com.mivorio.dev759040.app1007704.ads;

/**
 * How often a banner asks for a new ad.
 */
public enum AdRefreshPolicy {
    HOURS_4
}
