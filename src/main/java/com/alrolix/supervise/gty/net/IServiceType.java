package com.alrolix.supervise.gty.net;

/**
 * A back-end service; its toString() is the name sent as the "service" parameter.
 */
public interface IServiceType {
}
