/*
 * Gson type token for reading the cached issue list wrapper.
 */
package com.melvoto.whitedwarfapp.api;

import com.melvoto.whitedwarfapp.viewer.Book;
import com.google.gson.reflect.TypeToken;

import java.util.List;

final class CachedBookListType extends TypeToken<CachedResponse<List<Book>>> {
}
