package com.brivelin.sixfootPro.gpx.geobuf

/**
 * GeobufFeature - Representa um LineString com metadados por ponto.
 *
 * @param lineType Status do trecho
 * @param coordinates Lista de pontos (lat, lng)
 * @param timestamps Timestamps por ponto
 * @param speeds Velocidade por ponto
 * @param distances Distancia por ponto
 * @param elevations Elevacao por ponto
 * @param accuracy Precisao GPS geral
 * @param lineTypes Tipo de linha por ponto
 * @param accuracies Accuracy por ponto
 */
data class GeobufFeature(
  val lineType: String,
  val coordinates: List<LatLngPoint>,
  val timestamps: List<Long>,
  val speeds: List<Double>,
  val distances: List<Double>,
  val elevations: List<Double>,
  val accuracy: Int,
  val lineTypes: List<String> = emptyList(),
  val accuracies: List<Double> = emptyList(),
  val rawSpeeds: List<Double> = emptyList(),
  val filteredSpeeds: List<Double> = emptyList(),
  val rawElevations: List<Double> = emptyList(),
  val filteredElevations: List<Double> = emptyList(),
  val gpsSpeeds: List<Double> = emptyList(),
  val movementModes: List<String> = emptyList(),
  val srtmElevations: List<Double> = emptyList(),
  val coordinateElevations: List<Double> = emptyList(),
  val processingNotes: List<String> = emptyList(),
  val signalQualityScore: Double? = null,
  val signalQualityLabel: String? = null,
  val horizontalJumpPercent: Double? = null,
  val verticalJumpPercent: Double? = null,
  val maxJumpMeters: Double? = null,
) {
  /**
   * Retorna a primeira lista de elevações não vazia, na ordem: filtradas, SRTM, brutas, das coordenadas.
   */
  fun getPreferredElevations(): List<Double> {
    // A list is picked only for being non-empty, not for matching coordinates in size, and
    // rawElevations is never consulted. Example: empty filtered and SRTM [812.0, 815.5] returns
    // the SRTM list even when elevations is filled. All four empty gives an empty list.
    return filteredElevations.ifEmpty { srtmElevations }.ifEmpty { elevations }.ifEmpty { coordinateElevations }
  }

  /**
   * Retorna a lista preferencial de velocidades do ponto.
   */
  fun getPreferredSpeeds(): List<Double> {
    // rawSpeeds and gpsSpeeds are never used here, and an empty list comes back when both are
    // empty.
    return filteredSpeeds.ifEmpty { speeds }
  }
}
