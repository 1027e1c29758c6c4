/*
 * Saves and restores a GameCanvas in a named record. save lets the canvas write into an in-memory
 * stream and stores the bytes; load fetches them and lets the canvas read itself back.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;

final class GameStorage extends RecordStorage {
	private static final int BUFFER_SIZE = 520;
	public static byte[] buffer = new byte[BUFFER_SIZE];
	private GameCanvas state;
	public static DataInputStream input;
	public static DataOutputStream output;

	GameStorage(GameCanvas state) {
		this.state = state;
	}

	void save(String recordName) {
		// 520 is only the starting capacity; the stream grows if the canvas writes more.
		ByteArrayOutputStream byteStream = new ByteArrayOutputStream(BUFFER_SIZE);
		DataOutputStream output = new DataOutputStream(byteStream);

		try {
			state.save(output);
			// If the canvas throws while writing, buffer keeps its previous contents and those are
			// what saveRecord stores.
			buffer = byteStream.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
		}

		super.saveRecord(recordName, buffer);
	}

	void load(String recordName) {
		buffer = super.loadRecord(recordName);

		ByteArrayInputStream byteStream = new ByteArrayInputStream(buffer);
		DataInputStream input = new DataInputStream(byteStream);

		try {
			state.load(input);
		} catch (EOFException e) {
		} catch (IOException e) {

		}
	}
}
