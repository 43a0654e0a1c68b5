package com.lanrato.riversdk.core.firebase.remoteconfig;

import java.io.Serializable;

/**
 * An entry of the condition JSON's "multi" list; nothing reads its fields.
 */
public class MultiCondition implements Serializable {
}
