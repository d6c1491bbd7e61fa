package com.huawei.appgallery.serviceverifykit;

public final class R {
  private R() {}

  public static final class string {
    public static final int ag_sdk_cbg_root = 2131623989;

    private string() {}
  }
}
