/*
 * Holds one Gson-parsed reply, a list of captions and a category name, and compares replies by
 * those two fields.
 */
package com.normelor.gn1.captions

import com.google.gson.annotations.SerializedName

class CaptionResponse {
    @field:SerializedName("captions")
    val captions: List<String>? = null
    @field:SerializedName("catname")
    val catName: String? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CaptionResponse) return false
        if (captions != other.captions) return false
        if (catName != other.catName) return false
        return true
    }

    override fun hashCode(): Int {
        // Kotlin's hashCode on a nullable value gives 0 for null, so a reply missing either field
        // still hashes, and equal replies always get equal hashes because both methods use the
        // same two fields.
        var result = captions.hashCode()
        result = 31 * result + catName.hashCode()
        return result
    }

    override fun toString(): String {
        return "Caption(captions=$captions, catName=$catName)"
    }
}
