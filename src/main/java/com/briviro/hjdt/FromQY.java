package com.briviro.hjdt;

// Only the type of the unused field DeviceUtils.qy; it has no members.
public class FromQY {
}
