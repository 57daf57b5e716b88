/*
 * Gives Gson the generic map type that notification payloads are parsed into.
 */
package com.normelor.gn1.basedata.notify

class MapTypeToken internal constructor() : com.google.gson.reflect.TypeToken<Map<String?, Any?>>()
