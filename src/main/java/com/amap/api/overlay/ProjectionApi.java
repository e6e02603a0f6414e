/*
 * Exposes the remote projection delegate under this package's name, adding no members.
 */
package com.amap.api.overlay;

import com.amap.api.remote.IProjectionDelegate;

public abstract interface ProjectionApi
  extends IProjectionDelegate
{
}
