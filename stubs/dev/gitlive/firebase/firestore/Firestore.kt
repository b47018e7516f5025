// Stand-in for the gitlive Firestore SDK (dev.gitlive:firebase-firestore, its older API) and for
// the Firestore server behind it: an in-memory store of documents by path. Each document is kept
// as the JSON that its serializer writes, so field names and serializers do their real work.
package dev.gitlive.firebase.firestore

import com.google.firebase.Timestamp
import dev.gitlive.firebase.Firebase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationStrategy
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.descriptors.element
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

private val json = Json { ignoreUnknownKeys = true }

class FirebaseFirestore internal constructor() {
    internal val documents = MutableStateFlow<Map<String, JsonObject>>(emptyMap())

    fun collection(collectionPath: String) = CollectionReference(collectionPath, this)
    fun document(documentPath: String) = DocumentReference(documentPath, this)
}

/**
 * A single store serves every caller in the process and lives only in memory, while Firestore
 * keeps documents on its server.
 */
private val defaultFirestore = FirebaseFirestore()

@Suppress("UnusedReceiverParameter")
val Firebase.firestore: FirebaseFirestore get() = defaultFirestore

class DocumentReference internal constructor(val path: String, private val firestore: FirebaseFirestore) {
    val id: String get() = path.substringAfterLast('/')
    val parent: CollectionReference get() = CollectionReference(path.substringBeforeLast('/'), firestore)

    fun collection(collectionPath: String) = CollectionReference("$path/$collectionPath", firestore)

    val snapshots: Flow<DocumentSnapshot>
        get() = firestore.documents.map { it[path] }.distinctUntilChanged().map { DocumentSnapshot(this, it) }

    suspend fun <T> set(strategy: SerializationStrategy<T>, data: T) {
        val document = json.encodeToJsonElement(strategy, data) as JsonObject
        firestore.documents.update { it + (path to document) }
    }

    /** Writes the given fields (String, Boolean, Number, DocumentReference, Timestamp or null). */
    suspend fun update(vararg fieldsAndValues: Pair<String, Any?>) {
        // A dotted name such as "a.b" becomes one top-level key here, whereas Firestore's update
        // treats it as a path to a nested field.
        val fields = fieldsAndValues.associate { (field, value) -> field to encodeValue(value) }
        firestore.documents.update { documents ->
            documents + (path to JsonObject((documents[path] ?: throw IllegalStateException("No document at $path")) + fields))
        }
    }

    override fun equals(other: Any?) = other is DocumentReference && other.path == path
    override fun hashCode() = path.hashCode()
    override fun toString() = path
}

class CollectionReference internal constructor(val path: String, private val firestore: FirebaseFirestore) {
    fun document(documentPath: String) = DocumentReference("$path/$documentPath", firestore)

    val snapshots: Flow<QuerySnapshot>
        get() = firestore.documents.map { documents ->
            documents.filterKeys { it.substringBeforeLast('/') == path }
        }.distinctUntilChanged().map { documents ->
            QuerySnapshot(documents.map { (documentPath, data) -> DocumentSnapshot(document(documentPath.substringAfterLast('/')), data) })
        }
}

class DocumentSnapshot internal constructor(val reference: DocumentReference, private val document: JsonObject?) {
    val id: String get() = reference.id
    val exists: Boolean get() = document != null

    fun <T> data(strategy: DeserializationStrategy<T>): T =
        json.decodeFromJsonElement(strategy, document ?: throw IllegalStateException("No document at ${reference.path}"))
}

class QuerySnapshot internal constructor(val documents: List<DocumentSnapshot>)

class GeoPoint internal constructor(val latitude: Double, val longitude: Double)

fun geoPointWith(latitude: Double, longitude: Double) = GeoPoint(latitude, longitude)

fun timestampWith(seconds: Long, nanoseconds: Int) = Timestamp(seconds, nanoseconds)

/**
 * Any other value, such as a list, a map, a GeoPoint or a FieldValue, throws here, though
 * Firestore itself stores those.
 */
private fun encodeValue(value: Any?): JsonElement = when (value) {
    null -> JsonNull
    is String -> JsonPrimitive(value)
    is Boolean -> JsonPrimitive(value)
    is Number -> JsonPrimitive(value)
    is DocumentReference -> json.encodeToJsonElement(FirebaseDocumentReferenceSerializer, value)
    is Timestamp -> json.encodeToJsonElement(FirebaseNullableTimestampSerializer, value)
    else -> throw IllegalArgumentException("Unsupported field value: $value")
}

/** A reference is stored as its path. */
object FirebaseDocumentReferenceSerializer : KSerializer<DocumentReference> {
    override val descriptor = PrimitiveSerialDescriptor("DocumentReference", PrimitiveKind.STRING)
    override fun serialize(encoder: Encoder, value: DocumentReference) = encoder.encodeString(value.path)
    override fun deserialize(decoder: Decoder) = Firebase.firestore.document(decoder.decodeString())
}

/**
 * Stored as a JSON object of seconds and nanoseconds where Firestore keeps a native timestamp; a
 * missing field decodes as zero.
 */
private object TimestampSerializer : KSerializer<Timestamp> {
    override val descriptor = buildClassSerialDescriptor("Timestamp") {
        element<Long>("seconds")
        element<Int>("nanoseconds")
    }

    override fun serialize(encoder: Encoder, value: Timestamp) = encoder.encodeStructure(descriptor) {
        encodeLongElement(descriptor, 0, value.seconds)
        encodeIntElement(descriptor, 1, value.nanoseconds)
    }

    override fun deserialize(decoder: Decoder) = decoder.decodeStructure(descriptor) {
        var seconds = 0L
        var nanoseconds = 0
        while (true) {
            when (decodeElementIndex(descriptor)) {
                0 -> seconds = decodeLongElement(descriptor, 0)
                1 -> nanoseconds = decodeIntElement(descriptor, 1)
                else -> break
            }
        }
        Timestamp(seconds, nanoseconds)
    }
}

object FirebaseNullableTimestampSerializer : KSerializer<Timestamp?> by TimestampSerializer.nullable
