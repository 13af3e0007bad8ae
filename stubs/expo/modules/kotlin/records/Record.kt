// Stand-in for expo-modules-core's records: a Record is a class that the host fills from a JS
// object, one @Field property per key (see ViewDefinitionBuilder.fromJs).
package expo.modules.kotlin.records

interface Record

@Target(AnnotationTarget.FIELD)
annotation class Field
