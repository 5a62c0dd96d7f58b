// Stand-in for the host platform's file service: files under one folder, a url being the path below it.
package kd.bos.fileservice;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

public class FileService {
	private final Path root;

	FileService(String root) {
		this.root = Path.of(root);
	}

	public InputStream getInputStream(String url) {
		try {
			return Files.newInputStream(root.resolve(url));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public String upload(String url, byte[] data) {
		try {
			Path file = root.resolve(url);
			Files.createDirectories(file.getParent());
			Files.write(file, data);
			return url;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public File[] list(String folder) {
		File[] files = root.resolve(folder).toFile().listFiles();
		return files == null ? new File[0] : files;
	}
}
