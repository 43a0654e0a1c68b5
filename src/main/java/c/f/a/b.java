package c.f.a;

/**
 * Debug log marker: RSDKPlatform turns debug mode on only when this class is present.
 */
public class b {
}
