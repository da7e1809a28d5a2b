/*
 * Sends a base image plus one kind of generation input to the remote AI service as a multipart
 * request and unwraps the reply. Each public method hands its arguments to a private start method.
 * That method wraps the bytes as image parts, encodes any extra input as a JSON part, and calls
 * the matching service method. Each call passes the fixed "clothes" argument, the current API
 * language and the image uid. The public method then returns the parsed body or throws the
 * exception built from the response.
 */
package com.telnozo.remote.repository.generate

import com.telnozo.remote.RemoteAiService
import com.telnozo.remote.RemoteContentService
import com.telnozo.remote.createLoggableException
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.Response

class GenerateProjectDatasource(
    private val service: RemoteAiService
) {

    suspend fun generateFromSelection(
        imageUid: String,
        baseImageBytes: ByteArray,
        itemIds: List<String>
    ): GenerateProjectResponse {
        val response = startGenerateFromSelection(imageUid, baseImageBytes, itemIds)
        // Both a success status and a non-null body are required, so a successful response with an
        // empty body also reaches the throwing branch and callers never receive null.
        if (response.isSuccessful && response.body() != null) {
            return response.body()!!
        } else {
            throw createLoggableException("Design with items error", response)
        }
    }

    /**
     * Uses the same success check and error path as generateFromSelection, but the extra input is
     * a second image instead of a JSON part.
     */
    suspend fun generateFromReference(
        imageUid: String,
        baseImageBytes: ByteArray,
        referenceImageBytes: ByteArray
    ): GenerateProjectResponse {
        val response = startGenerateFromReference(imageUid, baseImageBytes, referenceImageBytes)
        if (response.isSuccessful && response.body() != null) {
            return response.body()!!
        } else {
            throw createLoggableException("Design with items error", response)
        }
    }

    suspend fun generateFromPrompt(
        imageUid: String,
        baseImageBytes: ByteArray,
        prompt: String
    ): GenerateProjectResponse {
        val response = startGenerateFromPrompt(imageUid, baseImageBytes, prompt)
        if (response.isSuccessful && response.body() != null) {
            return response.body()!!
        } else {
            throw createLoggableException("Design with items error", response)
        }
    }

    private suspend fun startGenerateFromSelection(
        imageUid: String,
        imageBytes: ByteArray,
        itemIds: List<String>
    ): Response<GenerateProjectResponse> {
        val requestFile = imageBytes.toRequestBody("image/*".toMediaTypeOrNull())
        val imagePart = MultipartBody.Part.createFormData("image", "image.jpg", requestFile)

        // The ids are wrapped in an object under "item_ids", e.g. listOf("a", "b") becomes
        // {"item_ids":["a","b"]}, and an empty list gives {"item_ids":[]}.
        val itemIdsArray = Json.encodeToString(mapOf("item_ids" to itemIds))
        val itemIdsPart = itemIdsArray.toRequestBody("application/json".toMediaTypeOrNull())

        // The service takes its arguments by position: the "clothes" value, the language, the uid,
        // then the multipart parts in that order.
        return service.generateFromSelection(
            "clothes",
            RemoteContentService.apiLanguage(),
            imageUid,
            imagePart,
            itemIdsPart
        )
    }

    private suspend fun startGenerateFromReference(
        imageUid: String,
        baseImageBytes: ByteArray,
        referenceImageBytes: ByteArray,
    ): Response<GenerateProjectResponse> {
        val baseImageRequestFile = baseImageBytes.toRequestBody("image/*".toMediaTypeOrNull())
        val baseImageFilePart = MultipartBody.Part.createFormData("image", "image.jpg", baseImageRequestFile)

        val refImageRequestFile = referenceImageBytes.toRequestBody("image/*".toMediaTypeOrNull())
        // The reference image travels in its own part named "reference", which keeps it apart from
        // the base image part named "image".
        val refImageFilePart = MultipartBody.Part.createFormData("reference", "reference.jpg", refImageRequestFile)

        return service.generateFromReference(
            "clothes",
            RemoteContentService.apiLanguage(),
            imageUid,
            baseImageFilePart,
            refImageFilePart
        )
    }

    private suspend fun startGenerateFromPrompt(
        imageUid: String,
        imageBytes: ByteArray,
        prompt: String
    ): Response<GenerateProjectResponse> {
        val requestFile = imageBytes.toRequestBody("image/*".toMediaTypeOrNull())
        val imagePart = MultipartBody.Part.createFormData("image", "image.jpg", requestFile)

        // The JSON shape of this part comes from PromptData's serializer; the text is sent as an
        // application/json part next to the image.
        val promptData = PromptData(prompt)
        val promptJson = Json.encodeToString(promptData)
        val promptRequestBody = promptJson.toRequestBody("application/json".toMediaTypeOrNull())

        return service.generateFromPrompt(
            "clothes",
            RemoteContentService.apiLanguage(),
            imageUid,
            imagePart,
            promptRequestBody
        )
    }
}
