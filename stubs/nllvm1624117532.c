/* Stand-in for the ESSC SDK's native library nllvm1624117532: MDescc only loads it. */ int nllvm1624117532_loaded = 1;
