package ad.wrapper;

// Ad Observer Interface
public interface AdObserver {}
