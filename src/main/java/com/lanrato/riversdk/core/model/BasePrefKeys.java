package com.lanrato.riversdk.core.model;

/**
 * Base of the preference key sets of each channel.
 */
public class BasePrefKeys {
}
