/*
 * Builds one Platform per configured entry when initialization progress arrives and keeps them in
 * a list; every onProgress call adds new instances.
 */
package com.cyroza.platform2;

import com.cyroza.platform.InitConfig;
import com.cyroza.report.listener.ProgressListener;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PlatformManager implements ProgressListener {

    private List<Platform> platforms = new ArrayList<Platform>();


    @Override
    public void onProgress(InitConfig config) {
        List<PlatformConfig> configs = config.getPlatforms();
        for (PlatformConfig c : configs) {
            createPlatform(c);
        }
    }


    public void createPlatform(PlatformConfig config) {
        Platform ret = null;
        try {
            // The name "Foo" loads com.cyroza.engine.thirdplatform.Foo, which must declare a
            // constructor taking a Map.
            Class clazz = Class.forName("com.cyroza.engine.thirdplatform." + config.getName());

            Constructor ctor = clazz.getDeclaredConstructor(Map.class);
            ret = (Platform) ctor.newInstance(config.getParams());
            platforms.add(ret);
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException("Cannot init this Platform : " + config.getName());
        }
    }

}
