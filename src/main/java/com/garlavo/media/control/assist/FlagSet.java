package com.garlavo.media.control.assist;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands out one bit per flag and remembers the names of named flags, so tag expressions can refer
 * to them.
 */
public class FlagSet {

    private final Map<String, Long> names = new HashMap<>();
    private int count;

    public long newFlag() {
        if (count >= 64) {
            throw new IllegalStateException("No more flags.");
        }
        return 1L << count++;
    }

    public long namedFlag(String name) {
        long flag = newFlag();
        names.put(name, flag);
        return flag;
    }

    /**
     * 0 for an unknown name, so it reads as a flag that is never set.
     */
    long get(String name) {
        Long flag = names.get(name);
        return flag == null ? 0 : flag;
    }

    /**
     * A tag expression bound to the bits of a flag set.
     */
    public static class Condition {

        private final FlagSet flagSet;
        private final TagBinder.TagValue value;
        private final long mask;

        public Condition(FlagSet flagSet, TagBinder.TagValue value) {
            this.flagSet = flagSet;
            this.value = value;
            this.mask = value.mask(flagSet);
        }

        public boolean isAffectedBy(long changed) {
            return (mask & changed) != 0;
        }

        public boolean evaluate(long flags) {
            return value.evaluate(flagSet, flags);
        }
    }
}
