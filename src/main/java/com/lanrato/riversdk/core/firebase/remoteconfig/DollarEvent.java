package com.lanrato.riversdk.core.firebase.remoteconfig;

import java.io.Serializable;

/**
 * The condition JSON's "dollar" object; nothing reads its fields.
 */
public class DollarEvent implements Serializable {
}
