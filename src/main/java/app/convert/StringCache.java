package app.convert;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import app.store.StoreHandle;

/**
 * The entries map is synchronized, so single get and put calls are thread-safe. Iterating over it
 * still requires locking the map itself.
 */
public final class StringCache
{
    // 저장소
    public final Map<String, String> entries;

    // 저장소 핸들
    public final StoreHandle store;

    /**
     * 기본 생성자
     *
     * @param store 저장소 핸들
     */
    public StringCache(@NonNull StoreHandle store)
    {
        // 필드 초기화
        this.entries = Collections.synchronizedMap(new HashMap<>());
        this.store = store;
    }
}
