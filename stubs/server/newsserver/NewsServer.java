package newsserver;

// SKELETON: compile-only signatures; the news-server work replaces this file.
public class NewsServer {
	public static synchronized void start() {
	}

	public static synchronized void reset() {
	}

	public static synchronized void addEdition(String date, String fromDate) {
	}
}
