/*
 * Holds a permission name string tied to the Baidu push info provider.
 */
package com.garsario.warfarestrike;

public final class Manifest {
  public static final class permission {
    public static final String hjlmzbz="baidu.push.permission.WRITE_PUSHINFOPROVIDER.com.solrolin.hjlmzbz";
  }
}
