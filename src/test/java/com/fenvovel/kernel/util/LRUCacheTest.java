/*
 * Checks LRUCache eviction order and shrinking. It also checks that concurrent reads neither lose
 * entries nor break the size limit.
 */
package com.fenvovel.kernel.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;

public class LRUCacheTest {

    @Test
    public void evictsTheLeastRecentlyUsedEntry() {
        LRUCache<String, Integer> cache = new LRUCache<String, Integer>(2);
        cache.put("a", 1);
        cache.put("b", 2);
        // Reading a makes it the most recently used entry, so the next put evicts b instead.
        assertEquals(Integer.valueOf(1), cache.get("a"));
        cache.put("c", 3);
        assertNull(cache.get("b"));
        assertEquals(Integer.valueOf(1), cache.get("a"));
        // Shrinking to one entry keeps a, the last entry read.
        cache.setMaxCacheSize(1);
        assertEquals(1, cache.size());
        assertEquals(Integer.valueOf(1), cache.get("a"));
    }

    @Test
    public void concurrentGetsKeepTheCacheWhole() throws Exception {
        // The capacity equals the number of entries, so nothing is evicted during the reads, and
        // any null means an entry was lost.
        final LRUCache<Integer, Integer> cache = new LRUCache<Integer, Integer>(50);
        for (int i = 0; i < 50; i++) {
            cache.put(i, i);
        }
        final AtomicReference<Throwable> failure = new AtomicReference<Throwable>();
        List<Thread> threads = new ArrayList<Thread>();
        for (int t = 0; t < 4; t++) {
            final int seed = t;
            Thread thread = new Thread() {
                public void run() {
                    try {
                        for (int i = 0; i < 200000; i++) {
                            // Because 7 and 50 share no factor, each thread cycles through all 50
                            // keys, with the seed shifting where it starts.
                            Integer value = cache.get((i * 7 + seed) % 50);
                            if (value == null) {
                                throw new AssertionError("lost entry");
                            }
                        }
                    } catch (Throwable e) {
                        // Keeps only the first failure from any thread; the assert after the joins
                        // reports it.
                        failure.compareAndSet(null, e);
                    }
                }
            };
            threads.add(thread);
            thread.start();
        }
        for (Thread thread : threads) {
            thread.join();
        }
        assertNull(String.valueOf(failure.get()), failure.get());
        assertEquals(50, cache.size());
        // Sixty new keys put on top of the 50 existing ones must still leave at most 50 entries.
        for (int i = 0; i < 60; i++) {
            cache.put(100 + i, i);
        }
        assertTrue(cache.size() <= 50);
    }
}
