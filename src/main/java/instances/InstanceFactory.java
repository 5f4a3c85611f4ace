package instances;

import com.google.gson.internal.UnsafeAllocator;

public final class InstanceFactory {
    /** Gson's allocator: makes an instance without running any constructor. */
    public static final UnsafeAllocator allocator = UnsafeAllocator.INSTANCE;
}
