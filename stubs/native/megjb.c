/*
 * Stand-in for the billing service's native library. CmgameApplication loads "megjb" at start;
 * this empty file, built into target/native/libmegjb.so, lets System.loadLibrary find it.
 */
