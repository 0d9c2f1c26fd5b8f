/*
 * Stand-in for the maker's native library "qiv" (libqiv.so), which is not served: MyBaseApp calls
 * System.loadLibrary("qiv") at start, so an empty library lets the process start. It registers no
 * native method and never sets app.lp.decode.Decoder.loaded, so the splash gate stays in force and
 * no native decode works. Built by the pom (gcc) into target/native, on java.library.path for tests.
 */
int qiv_stand_in;
