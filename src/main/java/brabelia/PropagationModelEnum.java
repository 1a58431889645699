/*
 * Coverage shapes; PropagationGrid rejects Sectorial with UnsupportedOperationException.
 */
package brabelia;

public enum PropagationModelEnum {
	
	Sectorial,
	Square,
	Ommidirectional
}
