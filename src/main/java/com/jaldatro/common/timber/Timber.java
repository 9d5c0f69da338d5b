/*
 * Routes static logging calls to every planted Tree. Each static method passes its call to
 * TREE_OF_SOULS, which loops over sForestAsArray and makes the same call on each tree. Each tree
 * therefore filters and formats the line itself. plant and uproot change FOREST while holding its
 * lock, then replace sForestAsArray with a new array, so logging reads the trees without locking.
 * tag stores a tag in each planted tree for the current thread and returns TREE_OF_SOULS for the
 * chained call.
 */
package com.jaldatro.common.timber;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Static logging front: every line goes to each planted {@link Tree}. With no tree planted lines go
 * nowhere.
 */
public final class Timber {

    /**
     * Planted trees in planting order, changed only under a lock on this list; a tree planted
     * twice receives every line twice.
     */
    private static final List<Tree> FOREST = new ArrayList<>();
    /**
     * Copy of FOREST read by the logging calls, replaced whenever a tree is planted or uprooted.
     */
    private static volatile Tree[] sForestAsArray = new Tree[0];

    /**
     * Hands every call on to all planted trees.
     */
    private static final Tree TREE_OF_SOULS = new Tree() {
        @Override
        public void v(String message, Object... args) {
            // The volatile array is read once for the whole loop, so a plant or uproot during the
            // loop takes effect only from the next call; every override below works the same way.
            for (Tree tree : sForestAsArray) {
                tree.v(message, args);
            }
        }

        @Override
        public void v(Throwable t, String message, Object... args) {
            for (Tree tree : sForestAsArray) {
                tree.v(t, message, args);
            }
        }

        @Override
        public void v(Throwable t) {
            for (Tree tree : sForestAsArray) {
                tree.v(t);
            }
        }

        @Override
        public void d(String message, Object... args) {
            for (Tree tree : sForestAsArray) {
                tree.d(message, args);
            }
        }

        @Override
        public void d(Throwable t, String message, Object... args) {
            for (Tree tree : sForestAsArray) {
                tree.d(t, message, args);
            }
        }

        @Override
        public void d(Throwable t) {
            for (Tree tree : sForestAsArray) {
                tree.d(t);
            }
        }

        @Override
        public void i(String message, Object... args) {
            for (Tree tree : sForestAsArray) {
                tree.i(message, args);
            }
        }

        @Override
        public void i(Throwable t, String message, Object... args) {
            for (Tree tree : sForestAsArray) {
                tree.i(t, message, args);
            }
        }

        @Override
        public void i(Throwable t) {
            for (Tree tree : sForestAsArray) {
                tree.i(t);
            }
        }

        @Override
        public void w(String message, Object... args) {
            for (Tree tree : sForestAsArray) {
                tree.w(message, args);
            }
        }

        @Override
        public void w(Throwable t, String message, Object... args) {
            for (Tree tree : sForestAsArray) {
                tree.w(t, message, args);
            }
        }

        @Override
        public void w(Throwable t) {
            for (Tree tree : sForestAsArray) {
                tree.w(t);
            }
        }

        @Override
        public void e(String message, Object... args) {
            for (Tree tree : sForestAsArray) {
                tree.e(message, args);
            }
        }

        @Override
        public void e(Throwable t, String message, Object... args) {
            for (Tree tree : sForestAsArray) {
                tree.e(t, message, args);
            }
        }

        @Override
        public void e(Throwable t) {
            for (Tree tree : sForestAsArray) {
                tree.e(t);
            }
        }

        @Override
        protected void log(int priority, @Nullable String tag, @NotNull String message, @Nullable Throwable t) {
            // TREE_OF_SOULS overrides every public logging method of Tree, so Tree's own
            // prepareLog, the only caller of log there, never runs for this object.
            throw new AssertionError("Not called: every call is handed on to the planted trees.");
        }
    };

    private Timber() {
        throw new AssertionError("Instantiating utility class.");
    }

    public static void v(String message, Object... args) {
        // Each static method goes through TREE_OF_SOULS, the object tag returns, so a chained call
        // and a plain call reach the trees the same way.
        TREE_OF_SOULS.v(message, args);
    }

    public static void v(Throwable t, String message, Object... args) {
        TREE_OF_SOULS.v(t, message, args);
    }

    public static void v(Throwable t) {
        TREE_OF_SOULS.v(t);
    }

    public static void d(String message, Object... args) {
        TREE_OF_SOULS.d(message, args);
    }

    public static void d(Throwable t, String message, Object... args) {
        TREE_OF_SOULS.d(t, message, args);
    }

    public static void d(Throwable t) {
        TREE_OF_SOULS.d(t);
    }

    public static void i(String message, Object... args) {
        TREE_OF_SOULS.i(message, args);
    }

    public static void i(Throwable t, String message, Object... args) {
        TREE_OF_SOULS.i(t, message, args);
    }

    public static void i(Throwable t) {
        TREE_OF_SOULS.i(t);
    }

    public static void w(String message, Object... args) {
        TREE_OF_SOULS.w(message, args);
    }

    public static void w(Throwable t, String message, Object... args) {
        TREE_OF_SOULS.w(t, message, args);
    }

    public static void w(Throwable t) {
        TREE_OF_SOULS.w(t);
    }

    public static void e(String message, Object... args) {
        TREE_OF_SOULS.e(message, args);
    }

    public static void e(Throwable t, String message, Object... args) {
        TREE_OF_SOULS.e(t, message, args);
    }

    public static void e(Throwable t) {
        TREE_OF_SOULS.e(t);
    }

    /**
     * Sets the tag of the next line logged on this thread, in every planted tree.
     * Use as {@code Timber.tag("Chat").d("...")}.
     */
    @NotNull
    public static Tree tag(String tag) {
        // Only trees planted at this moment get the tag, and it is held per thread. In Tree each
        // tree clears it with its next line on this thread, even a line it filters out. A tag with
        // no call after it attaches to the thread's next line.
        for (Tree tree : sForestAsArray) {
            tree.setExplicitTag(tag);
        }
        // The chained call then reaches all planted trees through TREE_OF_SOULS, each now holding
        // the tag.
        return TREE_OF_SOULS;
    }

    public static void plant(@NotNull Tree tree) {
        // A null tree would fail only later, inside a logging loop, so it is refused here.
        if (tree == null) {
            throw new NullPointerException("tree == null");
        }
        // Once in the array, TREE_OF_SOULS would pass each call back to itself and never finish.
        if (tree == TREE_OF_SOULS) {
            throw new IllegalArgumentException("Cannot plant Timber into itself.");
        }
        synchronized (FOREST) {
            FOREST.add(tree);
            // A new array replaces the old one rather than changing it, so a loop already
            // iterating the old array sees no partial change.
            sForestAsArray = FOREST.toArray(new Tree[FOREST.size()]);
        }
    }

    /**
     * @throws IllegalArgumentException if the tree was not planted.
     */
    public static void uproot(@NotNull Tree tree) {
        synchronized (FOREST) {
            // List.remove takes out only the first equal entry, so one uproot leaves a
            // twice-planted tree planted once.
            if (!FOREST.remove(tree)) {
                throw new IllegalArgumentException("Cannot uproot tree which is not planted: " + tree);
            }
            sForestAsArray = FOREST.toArray(new Tree[FOREST.size()]);
        }
    }

    /**
     * A copy of the planted trees; changing it plants or uproots nothing.
     */
    @NotNull
    public static List<Tree> forest() {
        synchronized (FOREST) {
            // Copied under the lock so the copy cannot overlap a plant or uproot; the wrapper
            // makes it read-only.
            return Collections.unmodifiableList(new ArrayList<>(FOREST));
        }
    }
}
