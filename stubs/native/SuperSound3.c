/* The head unit's SuperSound3 library, as the host (the start command and the tests) packs it with the
   app: an empty shared library, so that System.loadLibrary("SuperSound3") succeeds. The engine's calls
   are answered by the stand-in SuperSoundJni (stubs/java). Built into target/native by the pom. */
