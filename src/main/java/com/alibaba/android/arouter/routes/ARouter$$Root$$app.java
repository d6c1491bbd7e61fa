/*
 * Registers twelve route group names in a caller-supplied map, each mapped to the group class
 * whose name ends in the same word. These names match the group strings used by the provider table
 * in this package.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$app implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("blog", ARouter$$Group$$blog.class);
    routes.put("data", ARouter$$Group$$data.class);
    routes.put("device", ARouter$$Group$$device.class);
    routes.put("feed", ARouter$$Group$$feed.class);
    routes.put("location", ARouter$$Group$$location.class);
    routes.put("multicustody", ARouter$$Group$$multicustody.class);
    routes.put("ota", ARouter$$Group$$ota.class);
    routes.put("pet", ARouter$$Group$$pet.class);
    routes.put("presenter", ARouter$$Group$$presenter.class);
    routes.put("rank", ARouter$$Group$$rank.class);
    routes.put("reminder", ARouter$$Group$$reminder.class);
    routes.put("user", ARouter$$Group$$user.class);
  }
}
